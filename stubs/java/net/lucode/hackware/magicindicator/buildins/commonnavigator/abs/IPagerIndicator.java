// Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator, not served here):
// the mark under the selected title; this app's adapter gives none.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
