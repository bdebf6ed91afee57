// Stand-in for the Unity engine's UnityPlayerActivity: a plain Activity that registers itself as
// the current activity, as the engine does.
package com.unity3d.player;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
