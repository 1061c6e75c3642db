package it.quanolio.shopping.ui.demographics.view.activity

import it.quanolio.shopping.ui.demographics.DemographicsErrorParser
import org.koin.java.KoinJavaComponent

/** A failed profile save; key is the first edited field the backend rejected, or "" when none is named. */
class ValidationError(exception: Throwable, updatedProperties: Map<String, String>) : Exception(exception) {
    val key: String = KoinJavaComponent.get<DemographicsErrorParser>(DemographicsErrorParser::class.java)
        .rejectedKeys(exception).firstOrNull { it in updatedProperties } ?: ""
}
