package com.nd.commplatform.mvp.eventbus;

/**
 * Posted when a password was changed: login screens clear the stored password of this account.
 */
public class ClearPasswordEvent {
    public String account;
}
