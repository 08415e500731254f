/* Stand-in for the maker's environment switch: the chosen environment, kept in preferences. */
package com.quararen.switchenv;

import com.quararen.ut.SpUtil;

public final class SwitchEnvHelper {
    private static final SwitchEnvHelper INSTANCE = new SwitchEnvHelper();

    public enum EnvType {
        RELEASE(0), TEST(1), DEV(2);

        private final int code;

        EnvType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static SwitchEnvHelper get() {
        return INSTANCE;
    }

    public EnvType getEnvType() {
        int code = SpUtil.getInstance("switch_env").getInt("env", 0);
        for (EnvType type : EnvType.values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        return EnvType.RELEASE;
    }
}
