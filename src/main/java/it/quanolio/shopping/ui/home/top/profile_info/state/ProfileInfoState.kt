/*
 * These are the states the profile-info panel renders: no name or a name, an error, the points
 * screen or a point count that may be null, and showing or hiding the get-points button.
 */
package it.quanolio.shopping.ui.home.top.profile_info.state

sealed class ProfileInfoState {
    object NoUsernameState : ProfileInfoState()
    data class UserNameState(val name: String) : ProfileInfoState()
    data class ErrorState(val error: Throwable) : ProfileInfoState()
    object GetPointsState : ProfileInfoState()
    object ShowGetPointsButtonState : ProfileInfoState()
    object HideGetPointsButtonState : ProfileInfoState()
    data class PointCountState(val points: Int?) : ProfileInfoState()
}
