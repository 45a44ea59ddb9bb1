// Stand-in for MagicIndicator's IPagerNavigator (library not served by any registry): what a MagicIndicator hosts.
package net.lucode.hackware.magicindicator.abs;

/** A navigator shown inside a MagicIndicator; it receives the pager events the indicator forwards. */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called when the navigator is set on a MagicIndicator: the navigator builds its views. */
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    /** The tab data changed: rebuild. */
    void notifyDataSetChanged();
}
