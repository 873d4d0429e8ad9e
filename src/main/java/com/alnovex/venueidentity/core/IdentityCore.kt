package com.alnovex.venueidentity.core

import com.alnovex.venueidentity.holder.IdentityTokenNotifier
import com.alnovex.venueidentity.holder.ResetPasswordNotifier
import com.alnovex.venueidentity.holder.TMSignUpNotifier
import com.alnovex.venueidentity.holder.VzLoginNotifier
import com.alnovex.venueidentity.model.AuthorizeToken
import com.alnovex.venueidentity.model.IdentitySignUpRequest
import com.alnovex.venueidentity.model.IdentityTMSignUpData
import com.alnovex.venueidentity.model.VzUserProfile

/*
    IdentityCore is interface that exposes all provided public methods by 'Venue Identity'

 */
interface IdentityCore {
    /**
     * This method will call Venue endpoint for performing sign in process.If method is successfully executed then call to
     * this method will notify user about sign in result in notifier callback.
     * If any kind of error was outcome of Venue endpoint call then notifier callback would contain
     * IdentityInternalError as notifier callback parameter.
     *
     * @param username:Username for signing with Venue endpoint.
     * @param password:Password for signing with Venue endpoint.
     * @param notifier:A callback handler that notifies the result of login.
     */
    fun signInUser(
        username: String,
        password: String,
        notifier: VzLoginNotifier
    )

    /**
     * This method will call Venue endpoint for performing sign in process using Facebook Account.If method is
     * successfully executed then call to this method will notify user about sign in result in notifier callback.
     * If any kind of error was outcome of Venue endpoint call then notifier callback would contain
     * IdentityInternalError as notifier callback parameter.
     *
     * @param accessToken: Facebook access token
     * @param notifier: A callback handler that notifies result of Facebook based login.
     */
    fun signInWithFB(accessToken: String, notifier: VzLoginNotifier)

    /**
     * This method will call Venue endpoint for performing sign in process using SeatGeek Account.If method is
     * successfully executed then call to this method will notify user about sign in result in notifier callback.
     * If any kind of error was outcome of Venue endpoint call then notifier callback would contain
     * IdentityInternalError as notifier callback parameter.
     *
     * @param clientId:SeatGeek clientId.
     * @param accessToken:SeatGeek access token.
     * @param notifier:A callback handler that notifies result of SeatGeek based login.
     */
    fun signInWithSG(
        clientId: String,
        accessToken: String,
        notifier: VzLoginNotifier
    )

    /**
     * This method will call Venue endpoint for performing sign in process using TicketMaster JWT.JWT used instead of
     * username or password. After successful this method call notifier would notify user about JWT login result.
     * If any kind of error was outcome of then notifier callback would contain IdentityInternalError as notifier callback
     * parameter.
     *
     * @param accessToken
     * @param notifier
     */
    fun signInWithTM(accessToken: String, notifier: VzLoginNotifier)

    /**
     * This method will call Venue endpoint for performing sign in process using jwt token used instead of
     * username or password. After successful this method call notifier would notify user about SSO login result.
     * If any kind of error was outcome of then notifier callback would contain IdentityInternalError as notifier callback
     * parameter.
     *
     * @param accessToken
     * @param notifier
     */
    fun signInSSO(accessToken: String, notifier: VzLoginNotifier)
    /**
     * This method will execute Venue endpoint for signing up user to Venue.Desired signup fields are present in
     * IdentitySignUpRequest class.After successful sign up notifier will be called from method to notify user about result.
     * In case if any error happened during executing this method then notifier callback would contain
     * IdentityInternalError as notifier callback parameter.
     *
     * @param userProfile:Desired information requested by Venue for creating user.
     * @param notifier:A callback handler that will notify sign in result to user.
     */
    fun signUpUser(userProfile: IdentitySignUpRequest, notifier: VzLoginNotifier)

    /**
     * This method is responsible for auto login if user was already been signed in to app previously. This method will
     * notify sign in result with notifier. If user has valid and active session activate session and if there is no
     * active session perform login using persisted login credentials.
     * Notifier interface will be used for notifying error code is any error happened or success in case of no errors
     * during this method call.
     *
     * @param notifier:A callback handler that will notify sign in result to user.
     */
    fun autoSignIn(notifier: VzLoginNotifier)

    /**
     * This method is responsible for auto login if user was already been signed in to app previously.
     * Remaining functionality is common to previous auto login method.
     *
     * @param reloadProfile
     * @param vzUserId
     * @param notifier:A callback handler that will notify sign in result to user.
     */
    fun autoSignIn(
        reloadProfile: Boolean,
        vzUserId: String,
        notifier: VzLoginNotifier
    )

    /**
     * This method will be called for updating password after "forgot password" option action from login screen.
     * Callback to this method would trigger fls endpoint to get new password and send to users email address.
     * If there is any error from endpoint end notifier call back would be called with ErrorCode.
     * If all process of reseting password is successful then user onsuccess will be called so apps can show
     * success UI.
     *
     * @param email: Email address for resetting password request.
     * @param notifier:A notifier will be called for success/failure of password reset.
     */
    fun resetPassword(email: String, notifier: ResetPasswordNotifier)

    /**
     * This method will be called for sign up of a TicketMaster user.
     *
     * @param userProfile: These are basic user information required by Identity end points for signing up user.
     * @param notifier:A callback handler that will notify sign up result to user.
     */
    fun signUpUserWithTM(userProfile: IdentityTMSignUpData, notifier: TMSignUpNotifier)

    /**
     * This method will be used for getting latest Venue identity token
     * which used for authorizing user specific API
     *
     * @param notifier:A notifier call will be made for letting caller know if valid jwt token was retrieved
     */
    fun getJwtToken(notifier: IdentityTokenNotifier?)

    /**
     * This method will be used for getting new access token
     *
     *
     * @param notifier:A notifier call will be made for letting caller application know current status of update
     * access token request.
     */
    fun getAccessToken(notifier: IdentityTokenNotifier?)

    /**
     * This method will be used for getting new access token
     *
     *
     * @param notifier:A notifier call will be made for letting caller application know current status of generate
     * access token request.
     */
    fun getAuthHeader(notifier: IdentityTokenNotifier?)
    /**
     * Returns the authorization header
     */
    val authHeader: String?


    /**
     * Saves the auth token
     *
     * @param token Set new access token
     */
    fun saveAuthToken(token: AuthorizeToken)


    /**
     * Check is Session Token Valid
     *
     * @return valid state of session token
     */
    val isAuthTokenValid: Boolean

    /**
     * Check is User already Signed in
     *
     * @return state of sign in
     */
    val isUserSignedIn: Boolean


    /**
     * Returns  VenueGUID
     *
     * @return Values of Venue guid
     */
    val identityGUID: String

    /**
     * Returns Generated jwt token on login/refresh
     *
     * @return generated jwt
     */

    val jwt: String

    /**
     * Clears user profle from cache
     */
    fun clearVzUserProfile()

    /**
     * Save user profile in cache
     * @param userProfile profile received from the server
     */
    fun saveUserProfile(userProfile: VzUserProfile?)


    /**
     * Delete Auth token stored in app
     */
    fun deleteAuthToken()

    /**
     * @return auth token stored in app
     */
    val authToken: AuthorizeToken
}
