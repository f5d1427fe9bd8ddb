package com.galvonex.navigatorlib.permissionguide;

import java.util.List;

/**
 * The permission setting guide's rules (permission_setting_guide.json), as Gson reads them: each
 * phone with the ROM properties that identify it.
 */
public class PermissionGuideBean {
    private List<PermissionBean> permission;

    public List<PermissionBean> getPermission() {
        return permission;
    }

    public static class PermissionBean {
        private String phone_name;
        private String phone_os_version;
        private List<RomConfigBean> rom_config;

        public String getPhone_name() {
            return phone_name;
        }

        public String getPhone_os_version() {
            return phone_os_version;
        }

        public List<RomConfigBean> getRom_config() {
            return rom_config;
        }

        /** One system property of the phone: its exact value, or a part that it contains. */
        public static class RomConfigBean {
            private String key;
            private String value;
            private String contain_value;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }

            public String getContain_value() {
                return contain_value;
            }
        }
    }
}
