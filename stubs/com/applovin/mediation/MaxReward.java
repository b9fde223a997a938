// Stand-in for AppLovin MAX (not served by any registry): plain, called members only.
package com.applovin.mediation;

public class MaxReward {
}
