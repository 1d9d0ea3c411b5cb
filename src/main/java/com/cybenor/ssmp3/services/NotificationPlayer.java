package com.cybenor.ssmp3.services;

/**
 * Player notification. AppConfig holds one and nothing calls it, so it has no members.
 */
public class NotificationPlayer {
}
