/* Stand-in for TalkingData's TDAccount (account kinds reported on register/login). */
package com.tendcloud.tenddata;

public final class TDAccount {
    private TDAccount() {
    }

    public enum AccountType {
        REGISTERED, WEIXIN
    }
}
