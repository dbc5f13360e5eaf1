/*
 * Plain mutable data for one row of the collected personal information list, with a getter and
 * setter per field and no logic. Unlike most beans here it does not implement Serializable, so it
 * cannot be passed where a Serializable is required.
 */
package com.cydetec.zhidao.bean.homepage;

/**
 * One kind of collected personal information: what it is, why and when it is collected, how often,
 * the content, and whether the content opens a page (and which).
 */
public class CollectInfoBean {
    private String collectTitle;
    private String usePurpose;
    private String useCase;
    private String useOption;
    private String useContent;
    /**
     * useContentIsJump and useContentJumpRouter are set separately and nothing here ties them
     * together, so a router can be stored while the flag is false, or the flag set with a null
     * router.
     */
    private boolean useContentIsJump;
    private String useContentJumpRouter;

    public String getCollectTitle() {
        return collectTitle;
    }

    public void setCollectTitle(String collectTitle) {
        this.collectTitle = collectTitle;
    }

    public String getUsePurpose() {
        return usePurpose;
    }

    public void setUsePurpose(String usePurpose) {
        this.usePurpose = usePurpose;
    }

    public String getUseCase() {
        return useCase;
    }

    public void setUseCase(String useCase) {
        this.useCase = useCase;
    }

    public String getUseOption() {
        return useOption;
    }

    public void setUseOption(String useOption) {
        this.useOption = useOption;
    }

    public String getUseContent() {
        return useContent;
    }

    public void setUseContent(String useContent) {
        this.useContent = useContent;
    }

    public boolean getUseContentIsJump() {
        return useContentIsJump;
    }

    public void setUseContentIsJump(boolean useContentIsJump) {
        this.useContentIsJump = useContentIsJump;
    }

    public String getUseContentJumpRouter() {
        return useContentJumpRouter;
    }

    public void setUseContentJumpRouter(String useContentJumpRouter) {
        this.useContentJumpRouter = useContentJumpRouter;
    }
}
