/*
 * Remembers the names of accounts that have logged in, as boolean keys in a private
 * SharedPreferences file. init must be called with a context before add, remove or getAccounts,
 * because they use the preferences it opens; LoginHelper calls add after each successful login.
 */
package cn.m4399.operate.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 在设备上保存登录过的账号
 */
public class AccountCache {
    private static AccountCache instance = new AccountCache();
    private SharedPreferences accounts;

    public static AccountCache getInstance() {
        return instance;
    }

    public AccountCache init(Context context) {
        accounts = context.getSharedPreferences("m4399_ope_accounts", Context.MODE_PRIVATE);
        return this;
    }

    public void add(String name) {
        // The name is the key and the value is always true, so adding a name twice keeps a single
        // entry.
        accounts.edit().putBoolean(name, true).apply();
    }

    /**
     * Returns false when the name was never stored and true after removing it.
     */
    public boolean remove(String name) {
        if (!accounts.contains(name)) {
            return false;
        }
        accounts.edit().remove(name).apply();
        return true;
    }

    public String[] getAccounts() {
        // The order follows the preference map's key set, not the order of logins.
        return accounts.getAll().keySet().toArray(new String[0]);
    }
}
