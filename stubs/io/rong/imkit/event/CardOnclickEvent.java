/* Stand-in for the customised RongCloud IMKit (not served): posted on the io.rong EventBus when the conversation's
 * name card is tapped (unless the app gave the card its own click listener). */
package io.rong.imkit.event;

public class CardOnclickEvent {
}
