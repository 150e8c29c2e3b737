/*
 * Two static checks on the running copy: isFlagged reads the system build tags, and isValid
 * compares the installer the package manager recorded with the two store package names in STORES.
 */
package com.jalriria.luvlingualearnenglishpro;

import android.content.Context;
import android.os.Build;

import java.util.Arrays;

/**
 * Local install check, no key and no server: a copy counts only when a store that the app links to
 * installed it, on a build that is not test-signed.
 */
public class AccessChecker {

    private static final String[] STORES = {"com.android.vending", "com.farsitel.bazaar"};

    public static boolean isFlagged() {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public static boolean isValid(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // A null installer, as on a copy with no recorded installer, matches no entry, so the
        // result is false.
        return Arrays.asList(STORES).contains(installer);
    }
}
