// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator, served only by JitPack):
// one title of a strip, told when its page is chosen or left.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
