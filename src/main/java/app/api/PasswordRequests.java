/*
 * Sends forgot-password and change-password requests, and reports the server's reply text or the
 * error to a TextCallback.
 */
package app.api;

import app.api2.ApiRepository;
import app.api2.ResponseCallback;
import app.navigation.TextCallback;

import java.util.HashMap;

public class PasswordRequests {
    TextCallback listener;

    public PasswordRequests(TextCallback listener) {
        this.listener = listener;
    }

    /**
     * Only the email_id key is sent; no session data is attached.
     */
    private HashMap<String, String> buildEmailParams(String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email_id", email);
        return params;
    }

    /**
     * inputOne is sent as the old password and inputTwo as the new one, so swapping the arguments
     * swaps their roles.
     */
    private HashMap<String, String> buildPasswordParams(String inputOne, String inputTwo, String userId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("old_password", inputOne);
        params.put("new_password", inputTwo);
        return params;
    }

    /**
     * The reset reply is shown through showTextWarning, and a failure through showError.
     */
    public void requestPasswordReset(String email) {
        ApiRepository.getInstance().forgotPassword(buildEmailParams(email),
                new ResponseCallback<String>() {

                    @Override
                    public void handleResult(String response) {
                        listener.showTextWarning(response);
                    }

                    @Override
                    public void handleError(String errorMessage) {
                        listener.showError(errorMessage);
                    }
                });
    }

    /**
     * A successful change reply goes to showTextError, and a failure to showError. Both carry the
     * text from the repository.
     */
    public void changePassword(String inputOne, String inputTwo, String userId) {
        ApiRepository.getInstance().changePassword(buildPasswordParams(inputOne, inputTwo, userId),
                new ResponseCallback<String>() {

                    @Override
                    public void handleResult(String response) {
                        listener.showTextError(response);
                    }

                    @Override
                    public void handleError(String errorMessage) {
                        listener.showError(errorMessage);
                    }
                });
    }
}
