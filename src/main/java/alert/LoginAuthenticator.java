/*
 * Account authenticator for the system AccountManager. Adding an account, or asking for a token
 * when none is cached, never signs in here: it answers with an intent for TopLoginActivity. That
 * intent carries the caller's AccountAuthenticatorResponse, so the login screen can report the
 * outcome back to whoever is waiting. getAuthToken returns the cached token directly when one
 * exists. Removal is left to the base class, and the remaining operations return null.
 */
package alert;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.obsavan.android.ui.auth.TopLoginActivity;

public class LoginAuthenticator extends AbstractAccountAuthenticator {

    private Context context;

    public LoginAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns only a bundle holding the login intent under KEY_INTENT; AccountManager starts that
     * activity instead of receiving an account here.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse accountAuthenticatorResponse, String accountType,
                             String authTokenType, String[] requiredFeatures, Bundle bundle) {
        Intent intent = TopLoginActivity.createIntent(this.context);

        // The response object travels inside the intent so the login activity can finish the
        // pending AccountManager request.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, accountAuthenticatorResponse);
        Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    /**
     * Like the other operations that return null below, this starts no UI and gives no data back.
     */
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse,
                                    Account account, Bundle bundle) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse accountAuthenticatorResponse,
                               Account account, String authTokenType, Bundle bundle) {
        Bundle result = new Bundle();
        AccountManager am = AccountManager.get(this.context);
        // peekAuthToken reads only the token AccountManager already stores for this account and
        // type; it makes no request.
        String authToken = am.peekAuthToken(account, authTokenType);
        // A null or empty token is treated the same way and falls to the login branch.
        if (null != authToken && !authToken.isEmpty()) {
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        } else {
            // Without a cached token, the bundle holds only the login intent, with no account
            // name, type or token.
            Intent intent = TopLoginActivity.createIntent(this.context);
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, accountAuthenticatorResponse);
            result.putParcelable(AccountManager.KEY_INTENT, intent);
        }
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse,
                                    Account account, String authTokenType, Bundle bundle) {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String accountType) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse accountAuthenticatorResponse,
                              Account account, String[] features) {
        return null;
    }

    @Override
    public Bundle getAccountCredentialsForCloning(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account) {
        return null;
    }

    @Override
    public Bundle addAccountFromCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle bundle) {
        return null;
    }

    /**
     * Leaves the decision to AbstractAccountAuthenticator, whose default answer allows the account
     * to be removed.
     */
    @Override
    public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account) throws NetworkErrorException {
        return super.getAccountRemovalAllowed(response, account);
    }
}
