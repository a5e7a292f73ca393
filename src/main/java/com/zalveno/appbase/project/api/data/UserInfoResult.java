package com.zalveno.appbase.project.api.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息：收货地址列表
 */
public class UserInfoResult {
    private List<Address> addresses = new ArrayList<Address>();

    public List<Address> getAddresses() {
        return addresses;
    }

    public static class Address {
        private String name;
        private String phoneNumber;
        private String address;
        private String province;
        private String city;
        private String district;
        private boolean isDefault;

        public String getName() {
            return name;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getAddress() {
            return address;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public boolean isDefault() {
            return isDefault;
        }
    }
}
