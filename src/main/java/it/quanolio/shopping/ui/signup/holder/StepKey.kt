package it.quanolio.shopping.ui.signup.holder

/** The steps the sign-in/sign-up holder shows, in the order of their flows. */
enum class StepKey { EMAIL_SIGN_UP, EMAIL_SIGN_IN, PHONE_NUMBER, SMS_CODE }
