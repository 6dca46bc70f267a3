package com.company.slidview;

/**
 * The sliding menu type that SlidingActivityBase.getSlidingMenu() returns; nothing implements that
 * interface.
 */
public class SlidingMenu {
}
