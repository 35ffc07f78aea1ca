// Stand-in for Firebase Cloud Messaging, which no registry here serves. No push service stands
// behind it: it keeps the topics that the app subscribed to.
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {
    val topics = mutableSetOf<String>()

    fun subscribeToTopic(topic: String) { topics.add(topic) }

    companion object {
        private val instance = FirebaseMessaging()
        @JvmStatic fun getInstance() = instance
    }
}
