// Stand-in for TopOn (AnyThink, not served by any registry): plain, the members that the code calls only.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
