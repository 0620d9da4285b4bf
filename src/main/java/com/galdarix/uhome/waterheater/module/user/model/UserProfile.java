/*
 * Declares no fields or methods; User holds an instance of it as its profile.
 */
package com.galdarix.uhome.waterheater.module.user.model;

public class UserProfile {
}
