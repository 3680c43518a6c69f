/*
 * Drives an OAuth 1.0a sign-in through the signpost library, with credentials built from byte
 * tables when the class initializes. getInstance must run first: it creates the shared consumer
 * and provider in static fields, and both Single methods dereference them. getAuthorizationUrl
 * then fetches a request token, which the consumer keeps, and returns the URL to open for the
 * user. After the service redirects back, getAccessToken reads the verifier from that redirect URL
 * and exchanges the stored request token for an access token on the same consumer. Both Singles
 * are lazy, so their network calls run on whichever thread subscribes.
 */
package net.obsavan.android.data.database.helper;

import android.net.Uri;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

import auth.ServerConfig;

import io.reactivex.Single;

import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

public class OAuthHelper {
    /**
     * Evaluated once during class initialization: toString builds a byte array in which each entry
     * keeps only the low eight bits of an unsigned right shift, then decodes it with the platform
     * default charset.
     */
    private static final String CONSUMER_KEY = new Object() {
        int seed;

        @Override
        public String toString() {
            seed = -486853773;
            byte[] bytes = new byte[]{(byte) (-779227005 >>> 14), (byte) (-353080844 >>> 9), (byte) (1708702435 >>> 24),
                    (byte) (828202536 >>> 24), (byte) (801452823 >>> 3), (byte) (-533621095 >>> 10),
                    (byte) (-2061683706 >>> 8), (byte) (-1435278510 >>> 8), (byte) (425445779 >>> 3),
                    (byte) (-1400229448 >>> 21), (byte) (900511449 >>> 13), (byte) (-1376295397 >>> 4),
                    (byte) (1304438012 >>> 22), (byte) (-875548146 >>> 7), (byte) (1080128867 >>> 16),
                    (byte) (102908601 >>> 20), (byte) (-392442133 >>> 15), (byte) (381515997 >>> 2),
                    (byte) (-1202280802 >>> 5), (byte) (-1115001288 >>> 9), (byte) (-1181817500 >>> 18),
                    (byte) (614230074 >>> 15), (byte) (-617534919 >>> 16), (byte) (822724728 >>> 23),
                    (byte) (-2091266913 >>> 20), (byte) (-120175633 >>> 12), (byte) (1550615446 >>> 17),
                    (byte) (1084638956 >>> 12), (byte) (-1186096757 >>> 6), (byte) (-869185894 >>> 15),
                    (byte) (320353485 >>> 8), (byte) (-1686764068 >>> 23), (byte) (80450822 >>> 18),
                    (byte) (-1033338020 >>> 17), (byte) (-1422447896 >>> 16), (byte) (-1238207772 >>> 9),
                    (byte) (-700148506 >>> 20), (byte) (262943644 >>> 4), (byte) (477611429 >>> 23),
                    (byte) (-486853773 >>> 7)};
            return new String(bytes);
        }
    }.toString();
    /**
     * Produced the same way as CONSUMER_KEY and paired with it in getConsumerKeys.
     */
    private static final String CONSUMER_SECRET = new Object() {
        int seed;

        @Override
        public String toString() {
            seed = 562870010;
            byte[] bytes = new byte[]{(byte) (1489206853 >>> 22), (byte) (-164832594 >>> 13), (byte) (1137111957 >>> 4),
                    (byte) (-247975271 >>> 7), (byte) (856704865 >>> 19), (byte) (-1117565321 >>> 16),
                    (byte) (-1373070935 >>> 6), (byte) (-608186771 >>> 1), (byte) (-1307758367 >>> 2),
                    (byte) (-530221836 >>> 17), (byte) (-736136504 >>> 1), (byte) (-884491888 >>> 3),
                    (byte) (-604924792 >>> 10), (byte) (1187405214 >>> 12), (byte) (-654482572 >>> 8),
                    (byte) (-533574851 >>> 16), (byte) (-21803988 >>> 5), (byte) (-743808337 >>> 8),
                    (byte) (885330728 >>> 4), (byte) (2033890507 >>> 2), (byte) (846388518 >>> 24),
                    (byte) (1872315046 >>> 14), (byte) (-1585362039 >>> 19), (byte) (1955620329 >>> 8),
                    (byte) (835519934 >>> 23), (byte) (-1920329402 >>> 6), (byte) (1056119776 >>> 11),
                    (byte) (215200095 >>> 7), (byte) (1379500509 >>> 11), (byte) (1981847958 >>> 6),
                    (byte) (2067471065 >>> 7), (byte) (-1157082229 >>> 19), (byte) (-1940642862 >>> 21),
                    (byte) (264649314 >>> 12), (byte) (102904836 >>> 21), (byte) (944130121 >>> 13),
                    (byte) (1960369550 >>> 18), (byte) (-1039449500 >>> 1), (byte) (882555860 >>> 24),
                    (byte) (562870010 >>> 19)};
            return new String(bytes);
        }
    }.toString();
    /**
     * Produced with the same shift-and-truncate scheme as the other credential strings.
     */
    private static final String DEV_CONSUMER_KEY = new Object() {
        int seed;

        @Override
        public String toString() {
            seed = 2041688633;
            byte[] bytes = new byte[]{(byte) (2050499784 >>> 2), (byte) (-1612107275 >>> 7), (byte) (472942217 >>> 5),
                    (byte) (834037398 >>> 8), (byte) (-1205759615 >>> 3), (byte) (1178951713 >>> 21),
                    (byte) (-943452972 >>> 6), (byte) (841140524 >>> 23), (byte) (-1581323002 >>> 19),
                    (byte) (-1716177249 >>> 23), (byte) (-1433629848 >>> 13), (byte) (407951037 >>> 22),
                    (byte) (-374081802 >>> 19), (byte) (-1719145627 >>> 18), (byte) (-1347386751 >>> 15),
                    (byte) (-1951637612 >>> 13), (byte) (-430554730 >>> 20), (byte) (754348813 >>> 3),
                    (byte) (-1866888736 >>> 11), (byte) (-46968068 >>> 16), (byte) (-1242426166 >>> 2),
                    (byte) (1529735928 >>> 19), (byte) (868270952 >>> 10), (byte) (-776318776 >>> 19),
                    (byte) (1797721751 >>> 19), (byte) (-1494486904 >>> 21), (byte) (-1930121886 >>> 22),
                    (byte) (1914238412 >>> 15), (byte) (-107368537 >>> 15), (byte) (-7150044 >>> 4),
                    (byte) (17475097 >>> 4), (byte) (-1988701439 >>> 4), (byte) (404398024 >>> 15),
                    (byte) (-700696104 >>> 8), (byte) (-816442177 >>> 12), (byte) (-517661723 >>> 7),
                    (byte) (-374283155 >>> 15), (byte) (-23127182 >>> 7), (byte) (1713852711 >>> 21),
                    (byte) (2041688633 >>> 11)};
            return new String(bytes);
        }
    }.toString();
    /**
     * Produced with the same shift-and-truncate scheme as the other credential strings.
     */
    private static final String DEV_CONSUMER_SECRET = new Object() {
        int seed;

        @Override
        public String toString() {
            seed = -1119000922;
            byte[] bytes = new byte[]{(byte) (-808711086 >>> 5), (byte) (-463050644 >>> 9), (byte) (-657361315 >>> 22),
                    (byte) (-59779593 >>> 17), (byte) (-954184268 >>> 21), (byte) (-2093341872 >>> 20),
                    (byte) (3329283 >>> 15), (byte) (-865540627 >>> 17), (byte) (204614879 >>> 15),
                    (byte) (798789366 >>> 15), (byte) (-977738157 >>> 4), (byte) (1771502600 >>> 18),
                    (byte) (1117414876 >>> 15), (byte) (1604425269 >>> 10), (byte) (159893222 >>> 19),
                    (byte) (-154704561 >>> 17), (byte) (-1922672682 >>> 16), (byte) (817175782 >>> 7),
                    (byte) (-847237478 >>> 22), (byte) (83250318 >>> 12), (byte) (1782204839 >>> 3),
                    (byte) (1684180709 >>> 17), (byte) (-52712910 >>> 18), (byte) (-108327213 >>> 11),
                    (byte) (536098537 >>> 8), (byte) (-2069054573 >>> 13), (byte) (1887664964 >>> 12),
                    (byte) (-949710862 >>> 16), (byte) (416376654 >>> 18), (byte) (1972731735 >>> 18),
                    (byte) (1589840905 >>> 11), (byte) (1477101314 >>> 9), (byte) (-1348098391 >>> 5),
                    (byte) (-1449598056 >>> 10), (byte) (187851136 >>> 3), (byte) (-773809762 >>> 3),
                    (byte) (898527347 >>> 1), (byte) (473528773 >>> 16), (byte) (-1948718133 >>> 14),
                    (byte) (-1119000922 >>> 14)};
            return new String(bytes);
        }
    }.toString();

    /**
     * Static and shared by every caller; both stay null until getInstance creates them, and later
     * calls reuse them so request-token state carries over between the two flow steps.
     */
    private static OAuthProvider mProvider;
    private static OAuthConsumer mConsumer;

    private static final OAuthHelper ourInstance = new OAuthHelper();

    private OAuthHelper() {
    }

    /**
     * Returns a new two-element array with the key at index 0 and the secret at index 1, the order
     * getInstance relies on.
     */
    public static String[] getConsumerKeys() {
        try {
            return new String[]{CONSUMER_KEY, CONSUMER_SECRET};
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates the consumer and provider only when either is missing, so the first call sets them
     * up and later calls return the same singleton untouched. If the keys come back null, nothing
     * is created and the Single methods would then meet null fields.
     */
    public static OAuthHelper getInstance() {
        String[] keys = getConsumerKeys();
        if (keys == null || (mConsumer != null && mProvider != null)) {
            return ourInstance;
        }
        mConsumer = new DefaultOAuthConsumer(keys[0], keys[1]);
        mProvider = new DefaultOAuthProvider(
                ServerConfig.REQUEST_TOKEN_URL,
                ServerConfig.ACCESS_TOKEN_URL,
                ServerConfig.AUTHORIZE_URL);
        return ourInstance;
    }

    /**
     * Expects the callback URL the user was redirected to, carrying an oauth_verifier query
     * parameter. The verifier is paired with the request token the consumer holds from
     * getAuthorizationUrl, so that call must have succeeded first. On success the emitted consumer
     * holds the access token and secret and can sign later requests.
     */
    public Single<OAuthConsumer> getAccessToken(String url) {
        return Single.create(emitter -> {
            try {
                String oauth_verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                mProvider.retrieveAccessToken(mConsumer, oauth_verifier);
                emitter.onSuccess(mConsumer);
            } catch (OAuthMessageSignerException | OAuthCommunicationException | OAuthExpectationFailedException | OAuthNotAuthorizedException e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * retrieveRequestToken stores the request token on the shared consumer and returns the
     * provider's authorize URL with that token attached. The second argument is sent as the
     * callback the service redirects to once the user approves.
     */
    public Single<String> getAuthorizationUrl() {
        return Single.create(emitter -> {
            try {
                emitter.onSuccess(mProvider.retrieveRequestToken(mConsumer, "exampleapp://launch/"));
            } catch (OAuthMessageSignerException | OAuthCommunicationException | OAuthExpectationFailedException | OAuthNotAuthorizedException e) {
                emitter.onError(e);
            }
        });
    }

}
