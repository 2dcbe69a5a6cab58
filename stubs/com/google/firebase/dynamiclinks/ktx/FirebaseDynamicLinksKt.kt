// Stand-in for com.google.firebase:firebase-dynamic-links-ktx (Firebase.dynamicLinks), which is
// not served on Maven Central; it hands out the FirebaseDynamicLinks stand-in.
package com.google.firebase.dynamiclinks.ktx

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.ktx.Firebase

val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.getInstance()
