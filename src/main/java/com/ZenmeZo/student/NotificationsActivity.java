/*
 * Declares a class with no members, state or behaviour.
 */
package com.ZenmeZo.student;

public class NotificationsActivity {

}
