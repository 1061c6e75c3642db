package it.quanolio.shopping.util.login_helper

/** Debug builds prefill the SMS code step with this code; empty until a debug session sets it. */
class UserCreationHelper {
    var smsCode = ""
}
