/*
 * Results of a registration attempt; checkKeyWithName maps each one to an error message.
 */
package com.lorrerel.app.license;

enum LicenseStatus {
  invalid, 
  expired, 
  valid
}
