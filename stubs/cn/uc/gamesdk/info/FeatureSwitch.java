/* Stand-in for UC's game SDK (sign-in and billing), which no registry serves: only what U9Platform calls. */
package cn.uc.gamesdk.info;

public class FeatureSwitch {

	public FeatureSwitch(boolean first, boolean second) {
	}
}
