// Stand-in for the SDK's invitation request; MainActivity only declares a field of this type.
package com.talnora.sdk.entrance.entity;

public class EfunInvitationEntity {
}
