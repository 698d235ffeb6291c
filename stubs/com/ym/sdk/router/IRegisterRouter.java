// Stand-in for the game's SDK router: what each SDK register tells it.
package com.ym.sdk.router;

public interface IRegisterRouter {
    String getName();

    Integer getLevel();

    /**
     * A JSON object mapping each interface to the class that implements it.
     */
    String getPluginClass();

    String getSdkClass();
}
