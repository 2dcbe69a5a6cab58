/*
 * Null-safe checks of a label's id against the rule ids; a null label answers false to each.
 */
@file:JvmName("AssetLabelsRulesKt")

package app.norvator.tv.norvator.model.asset

fun AssetLabel?.isFree() = this?.id == AssetLabelsRules.ID_FREE

fun AssetLabel?.isGetNow() = this?.id == AssetLabelsRules.ID_GET_NOW

fun AssetLabel?.isSingUp() = this?.id == AssetLabelsRules.ID_SIGN_UP

fun AssetLabel?.isLive() = this?.id == AssetLabelsRules.ID_LIVE
