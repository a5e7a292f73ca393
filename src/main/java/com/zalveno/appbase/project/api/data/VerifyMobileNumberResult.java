package com.zalveno.appbase.project.api.data;

public class VerifyMobileNumberResult {
    private boolean verified;

    public boolean isVerified() {
        return verified;
    }
}
