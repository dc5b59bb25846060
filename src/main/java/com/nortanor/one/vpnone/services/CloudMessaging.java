/*
 * Firebase messaging service that adds no behavior to its base class.
 */
package com.nortanor.one.vpnone.services;

import com.google.firebase.messaging.FirebaseMessagingService;

public class CloudMessaging extends FirebaseMessagingService {
}
