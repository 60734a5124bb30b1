// Stand-in for the ad SDK's loaded native ad, which no registry serves; the app reads nothing of it.
package com.pingstart.adsdk.h;

public class a_2 {
}
