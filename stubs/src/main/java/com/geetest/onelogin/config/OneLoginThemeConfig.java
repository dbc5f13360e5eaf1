// Stand-in for the Geetest OneLogin SDK's page theme (see OneLoginHelper). The stand-in shows no
// sign-in page, so the builder takes the settings that the app makes and keeps none of them.
package com.geetest.onelogin.config;

import android.graphics.Typeface;

public class OneLoginThemeConfig {

    public static class Builder {

        public Builder setPrivacyCheckBox(String unCheckedImg, String checkedImg, boolean checked, int width, int height, int offsetY) {
            return this;
        }

        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int size) {
            return this;
        }

        public Builder setPrivacyClauseViewTypeface(Typeface baseTypeface, Typeface clauseTypeface) {
            return this;
        }

        public Builder setPrivacyClauseTextStrings(String text1, String text2, String text3, String text4, String text5, String clauseName1,
                                                   String clauseUrl1, String text6, String text7, String clauseName2, String clauseUrl2, String text8) {
            return this;
        }

        public Builder setPrivacyAddFrenchQuotes(boolean add) {
            return this;
        }

        public Builder setProtocolShakeStyle(ProtocolShakeStyle style) {
            return this;
        }

        public Builder setAuthDialogTheme(String bgImg, int width, int height, int offsetX, int offsetY, boolean isBottom, boolean isCancelable, boolean isShowOnCheck) {
            return this;
        }

        public Builder setAuthDialogTitle(String title, int color, int size, Typeface typeface) {
            return this;
        }

        public Builder setAuthDialogAgreeBtn(String bgImg, String text, int color, int size, Typeface typeface) {
            return this;
        }

        public Builder setAuthDialogDisagreeBtn(String bgImg, String text, int color, int size, Typeface typeface) {
            return this;
        }

        public Builder setPrivacyUnCheckedToastText(boolean enable, String text) {
            return this;
        }

        public Builder setLogBtnLoadingView(String img, int width, int height, int offsetRightX) {
            return this;
        }

        public Builder setLogBtnTextView(String text, int color, int size) {
            return this;
        }

        public Builder setSwitchViewTypeface(Typeface typeface) {
            return this;
        }

        public Builder setNumberViewTypeface(Typeface typeface) {
            return this;
        }

        public Builder setPrivacyLayout(int width, int offsetY, int offsetYBottom, int offsetX, boolean isLayoutBottom, int gravity) {
            return this;
        }

        public Builder setDialogTheme(boolean isDialog, int width, int height, int x, int y, boolean isBottom, boolean isWebViewDialog) {
            return this;
        }

        public Builder setAuthBGImgPath(String path) {
            return this;
        }

        public Builder setAuthNavLayout(int navColor, int height, boolean isTransparent, boolean isHidden) {
            return this;
        }

        public Builder setAuthNavReturnImgView(String img, int width, int height, boolean isHidden, int offsetX) {
            return this;
        }

        public Builder setLogoImgView(String img, int width, int height, boolean isHidden, int offsetY, int offsetYBottom, int offsetX) {
            return this;
        }

        public Builder setNumberView(int color, int size, int offsetY, int offsetYBottom, int offsetX) {
            return this;
        }

        public Builder setSloganView(int color, int size, int offsetY, int offsetYBottom, int offsetX) {
            return this;
        }

        public Builder setLogBtnLayout(String img, String unCheckedImg, int width, int height, int offsetY, int offsetYBottom, int offsetX) {
            return this;
        }

        public Builder setSwitchViewLayout(String img, int width, int height) {
            return this;
        }

        public Builder setSwitchView(String text, int color, int size, boolean isHidden, int offsetY, int offsetYBottom, int offsetX) {
            return this;
        }

        public Builder setStatusBar(int color, UserInterfaceStyle style, boolean isLightColor) {
            return this;
        }

        public Builder setAuthNavTextView(String text, int color, int size, boolean isHidden, String webText, int webColor, int webSize) {
            return this;
        }

        public Builder setAuthNavTextViewTypeface(Typeface typeface, Typeface webTypeface) {
            return this;
        }

        public OneLoginThemeConfig build() {
            return new OneLoginThemeConfig();
        }
    }
}
