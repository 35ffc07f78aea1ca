// Stand-in for Firebase's FirebaseApp, which no registry here serves. No Firebase project stands
// behind it: initialising keeps the application's context, nothing more.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(private val applicationContext: Context) {
    companion object {
        @JvmStatic fun initializeApp(context: Context) = FirebaseApp(context.applicationContext)
    }
}
