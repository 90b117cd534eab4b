package com.nd.commplatform.mvp.eventbus;

/**
 * Posted when a screen opened from the theme-1 login dialog goes away: the login dialog shows again.
 */
public class ShowLoginDialogEvent {
}
