/*
 * Stand-in for the feedback SDK's notification kinds (com.feedback).
 */
package com.feedback;

public enum NotificationType {
	AlertDialog
}
