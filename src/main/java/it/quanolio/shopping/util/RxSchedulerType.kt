/*
 * Names used as Koin qualifiers to tell the main and IO schedulers apart.
 */
package it.quanolio.shopping.util

enum class RxSchedulerType { MAIN, IO }
