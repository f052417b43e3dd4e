package com.obvovia.newspaper;

/**
 * Authority based on package name
 */
public class MyContentProviderAuthority {


    /**
     * This is a fixed string and does not change with the build's package.
     */
    public static final String AUTHORITY = "com.obvovia.uk.newspaper.paid.contentprovider";
}
