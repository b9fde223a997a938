// Stand-in for IronSource LevelPlay (not served by any registry): plain, called members only.
package com.ironsource.mediationsdk.model;

public class Placement {
}
