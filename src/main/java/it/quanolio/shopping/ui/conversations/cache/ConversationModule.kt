package it.quanolio.shopping.ui.conversations.cache

import org.koin.dsl.module

/** The conversations' bindings; no screen of this app resolves one yet. */
val conversationModule = module { }
