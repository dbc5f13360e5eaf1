/*
 * Public, unchecked fields; the colours are kept as strings in whatever form the page sends.
 */
package com.renrevio.walletsdk.model;

/**
 * Colours of the native navigation bar that a page asks for.
 */
public class BKWalletNavSettings {
    public String navBgColor;
    public String navBarItemColor;
    public String navBarItemTitleColor;
    public boolean isWhiteContent;
}
