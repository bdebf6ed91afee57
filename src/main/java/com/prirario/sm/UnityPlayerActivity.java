package com.prirario.sm;

/**
 * MainActivity extends com.unity3d.player.UnityPlayerActivity by full name, not this class.
 */
public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
