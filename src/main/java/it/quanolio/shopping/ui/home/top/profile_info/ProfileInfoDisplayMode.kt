/*
 * How the profile header is shown: HOME keeps the name visible and LOYALTY hides it.
 */
package it.quanolio.shopping.ui.home.top.profile_info

enum class ProfileInfoDisplayMode { HOME, LOYALTY }
