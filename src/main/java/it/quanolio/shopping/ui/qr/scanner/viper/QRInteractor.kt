/*
 * Supplies the QR scanner screen with its back-camera setup, a camera permission check, the QR
 * check-in call and analytics logging, with dependencies injected through Koin. A scanned
 * barcode's raw value goes to the consumer API, and the response is zipped with a guest refresh
 * into a Success result. Errors from the request or the refresh are turned into an Error result
 * with a user-facing message instead of failing the Single. The camera provider future is exposed
 * as a Single, and stopScanning unbinds every use case through it. logEarnedPoints reads the
 * locally stored guest, so its arithmetic expects the refreshed guest to be stored first through
 * setLocalGuest.
 */
package it.quanolio.shopping.ui.qr.scanner.viper

import android.content.pm.PackageManager
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import it.quanolio.androidsdk.models.Guest
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.qr.di.ISuccessPointsMessageDecoder
import it.quanolio.shopping.ui.qr.scanner.QRCheckInError
import it.quanolio.shopping.ui.qr.scanner.QRCheckInRequest
import it.quanolio.shopping.ui.qr.scanner.QRCheckInResult
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.exceptions.getUIErrorMessageRes
import it.quanolio.shopping.util.resource.IResourceProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.HttpException
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor

class QRInteractor : BaseRxInteractor(), QRContract.Interactor, KoinComponent {
  private val consumerApi: ConsumerApi by inject()
  private val resourceProvider: IResourceProvider by inject()
  private val qrMessageDecoder: ISuccessPointsMessageDecoder by inject()
  private val cacheManager: ICacheManager by inject()
  private val guestRepository: IGuestRepository by inject()
  private val gson: Gson by inject()

  /**
   * Built once, on first access, and restricts camera binding to the back-facing lens.
   */
  override val cameraSelector by lazy {
    CameraSelector
      .Builder()
      .requireLensFacing(CameraSelector.LENS_FACING_BACK)
      .build()
  }

  /**
   * Built once, on first access, and limits ML Kit detection to QR codes, so other barcode formats
   * are not reported.
   */
  override val codeScanner: BarcodeScanner by lazy {
    BarcodeScanning.getClient(
      BarcodeScannerOptions
        .Builder()
        .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
        .build()
    )
  }

  override fun hasCameraPermission(): Boolean =
    ContextCompat.checkSelfPermission(
      QuanolioApplication.appContext,
      android.Manifest.permission.CAMERA
    ) == PackageManager.PERMISSION_GRANTED

  /**
   * Each read wraps a fresh getInstance future in a new Single, scheduled on the main thread.
   */
  override val cameraProviderSource: Single<ProcessCameraProvider>
    get() {
      return Single.fromFuture(
        ProcessCameraProvider.getInstance(QuanolioApplication.appContext),
        AndroidSchedulers.mainThread()
      )
    }

  /**
   * Success needs both the check-in response and the refreshed guest, since zipWith waits for
   * both. A null rawValue is sent as an empty code.
   */
  override fun attemptQRCheckIn(code: Barcode): Single<QRCheckInResult> {
    return consumerApi
      .attemptQRCheckIn(QRCheckInRequest(code = code.rawValue ?: ""))
      .zipWith<Guest, QRCheckInResult>(guestRepository.refreshGuest()) { response, fullGuest ->
        QRCheckInResult.Success(
          message = qrMessageDecoder.decodeSuccessMessage(response.message),
          points = response.amount,
          regionId = response.regionId,
          regionName = response.regionName,
          fullGuest
        )
      }
      .onErrorReturn { throwable ->
        // 422 responses may carry an action type error in their body
        val errorMessage = if (throwable is HttpException && throwable.code() == 422) {
          // A missing response or error body yields an empty string, which has no action_type and
          // so falls through to the generic message.
          val errorString = throwable.response()?.errorBody()?.string() ?: ""
          if (errorString.contains("action_type")) {
            parseActionTypeError(errorString, throwable)
          } else {
            resourceProvider.getString(getUIErrorMessageRes(throwable))
          }
        } else {
          resourceProvider.getString(getUIErrorMessageRes(throwable))
        }
        QRCheckInResult.Error(errorMessage)
      }
  }

  /**
   * Returns the first action type string from the error JSON. Malformed JSON, null fields along
   * the path or an empty list (first() throws) all end in the catch and return the generic error
   * message instead.
   */
  private fun parseActionTypeError(errorString: String, throwable: Throwable): String {
    return try {
      val actionError = gson.fromJson(errorString, QRCheckInError::class.java)
      val actionType = actionError.error.message.actionType
      actionType.first()
    } catch (e: Exception) {
      resourceProvider.getString(getUIErrorMessageRes(throwable))
    }
  }

  override fun clearActionsCache() {
    // Drops cached loyalty balance entries so that later reads fetch the balance again after
    // points change.
    cacheManager.clearCacheByTags(KeyTag.LOYALTY_BALANCE)
  }

  override fun setLocalGuest(guest: Guest) = guestRepository.setLocalGuest(guest)

  override fun logRetryScanningClick() {
    Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_RETRY_QR_SCAN)
  }

  override fun logWhereToFindCodeClick() {
    Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_WHERE_TO_FIND_CODE)
  }

  /**
   * For example, a stored balance of 150 after earning 30 gives balanceBefore 120. With no stored
   * guest, earning 30 gives -30.
   */
  override fun logEarnedPoints(points: Int, regionId: Int?, regionName: String?) {
    val localGuest = guestRepository.getLocalGuest()
    // A missing local guest counts as a zero balance. The refreshed guest is already stored here,
    // so the earned points are taken off its balance.
    val balanceBefore = (localGuest?.balance ?: 0) - points
    Events.earnedPoints(
      balanceBefore = balanceBefore,
      earnedPointsType = AnalyticsEvent.EarnedPointsType.SCAN_CODE,
      pointsEarned = points,
      regionId = regionId,
      regionName = regionName
    )
  }

  override fun logStartView() {
    Events.startView(AnalyticsEvent.ScreenEnum.SCANNER)
  }

  override fun logStopView() {
    Events.stopView(AnalyticsEvent.ScreenEnum.SCANNER)
  }

  /**
   * Resolves the camera provider and unbinds all of its use cases, which releases the camera. Only
   * completion matters here, so the provider value is discarded.
   */
  override fun stopScanning() {
    cameraProviderSource
      .doOnSuccess { it.unbindAll() }
      .ignoreElement()
      .subscribe()
  }
}
