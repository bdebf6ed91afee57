/*
 * Empty subclass that inherits all behaviour from UnityPlayerNativeActivity unchanged.
 */
package com.prirario.sm;

import com.unity3d.player.UnityPlayerNativeActivity;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
