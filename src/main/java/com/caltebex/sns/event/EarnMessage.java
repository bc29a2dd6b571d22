package com.caltebex.sns.event;

/**
 * Has no fields, so only its type carries meaning.
 */
public class EarnMessage {
}
