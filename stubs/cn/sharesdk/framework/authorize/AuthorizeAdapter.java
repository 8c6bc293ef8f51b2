// Stand-in for ShareSDK's AuthorizeAdapter: the hooks of a sign-in page; the stand-in never shows
// such a page, so the hooks are never called by it.
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {
    public AuthorizeAdapter() {
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    /** No page, so no logo to hide. */
    public void hideShareSDKLogo() {
    }
}
