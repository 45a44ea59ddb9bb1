// Stand-in for MagicIndicator's IPagerIndicator (library not served by any registry): the marker drawn under the tabs.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The bounds of every tab title, in navigator coordinates, after each layout. */
    void onPositionDataProvide(List<PositionData> dataList);
}
