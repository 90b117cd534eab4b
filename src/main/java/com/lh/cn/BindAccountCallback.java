package com.lh.cn;

/**
 * Result of the account-binding dialogs: the bound account's name and id.
 */
public interface BindAccountCallback {
    void response(String accountName, String accountId);
}
