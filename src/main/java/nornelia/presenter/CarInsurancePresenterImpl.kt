/*
 * Turns each car-insurance screen request into one RxJava call on dataManager and hands the reply
 * to CarInsuranceView. Every method follows the same path: call a dataManager endpoint, subscribe
 * on the io scheduler, register the subscription in the shared compositeDisposable, and in a
 * BaseApiObserver's handleResult pass the non-null part of the reply to the view as read at reply
 * time. Navigation directions and fragments from the caller are carried unchanged into the
 * matching view callback. The methods keep no state of their own, and branches in loadConfig,
 * initCarBody and finalizeInsurance pick which endpoint is called.
 */
package nornelia.presenter

import androidx.navigation.NavDirections
import app.data.DataManager
import app.flight.payment.BasePresenter
import app.insurance.carbody.CarBodyConfigResponse
import app.network.api.BaseApiObserver
import app.transaction.CarInsuranceFinalizeResponse
import app.util.SchedulerProvider
import payment.PaymentUrlResponse
import io.reactivex.disposables.CompositeDisposable
import carbodyinitialize.CarBodyInitializeRequest
import carbody.CarBodyInitializeResponse
import carbodyoffer.CarBodyOfferRequest
import carbodyoffer.CarBodyOffersResponse
import carinsurance.CarInvoiceResponse
import carinsurance.CarsResponse
import carinsurance.CitiesResponse
import carinsurance.DeliveryTimesResponse
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.Company
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.FileUploadResponse
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.finalize.CarInsuranceFinalizeRequest
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.thirdparty.ThirdPartyConfigResponse
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.NorneLiaActivity
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.carbody.CarBodyOffersFragment
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.myinsurance.MyInsuranceFragment
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty.DeliveryOptionsFragment
import java.io.File
import myinsurance.MyInsurancesResponse
import offer.CarThirdPartyOffersResponse
import offer.OfferData
import offer.ThirdPartyInitializeRequest
import offer.ThirdPartyInitializeResponse
import offer.ThirdPartyOfferRequest
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * BasePresenter takes dataManager, schedulerProvider and compositeDisposable in that order, while
 * this constructor declares them in reverse, so callers pass compositeDisposable first.
 */
class CarInsurancePresenterImpl(
    compositeDisposable: CompositeDisposable,
    schedulerProvider: SchedulerProvider,
    dataManager: DataManager
) : BasePresenter<CarInsuranceView>(dataManager, schedulerProvider, compositeDisposable), CarInsurancePresenter {

    /**
     * Picks the config endpoint by type: ThirdParty calls getThirdPartyConfig and CarBody calls
     * getBimeConfigs, each with insuranceType.type. Any other type sends no request, and the view
     * gets no callback.
     */
    override fun loadConfig(insuranceType: NorneLiaActivity.InsuranceType) {
        when (insuranceType) {
            NorneLiaActivity.InsuranceType.ThirdParty -> {
                // Each subscription is added to compositeDisposable, so disposing that container
                // cancels a request still in flight together with its callback.
                compositeDisposable.add(
                    dataManager.getThirdPartyConfig(insuranceType.type)
                        .subscribeOn(schedulerProvider.io())
                        .subscribeWith(object : BaseApiObserver<ThirdPartyConfigResponse>(view) {
                            override fun handleResult(result: ThirdPartyConfigResponse?) {
                                result?.data?.let {
                                    // showConfig gets exactly one non-null argument, so the view
                                    // can tell which kind of config arrived. A null result or null
                                    // data shows nothing.
                                    this@CarInsurancePresenterImpl.view?.showConfig(thirdPartyConfigData = it, carBodyConfigData = null)
                                }
                            }
                        })
                )
            }
            NorneLiaActivity.InsuranceType.CarBody -> {
                compositeDisposable.add(
                    dataManager.getBimeConfigs(insuranceType.type)
                        .subscribeOn(schedulerProvider.io())
                        .subscribeWith(object : BaseApiObserver<CarBodyConfigResponse>(view) {
                            override fun handleResult(result: CarBodyConfigResponse?) {
                                result?.data?.let {
                                    this@CarInsurancePresenterImpl.view?.showConfig(carBodyConfigData = it, thirdPartyConfigData = null)
                                }
                            }
                        })
                )
            }
            else -> {}
        }
    }

    override fun loadCars() {
        compositeDisposable.add(
            dataManager.getInsuredCars()
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<CarsResponse>(view) {
                    // Unlike most callbacks here, the whole CarsResponse is passed on without
                    // checking a data field; only a null response is dropped.
                    override fun handleResult(result: CarsResponse?) {
                        result?.let {
                            this@CarInsurancePresenterImpl.view?.showCars(it)
                        }
                    }
                })
        )
    }

    override fun getCarBodyOffers(
        directions: NavDirections?,
        fragment: CarBodyOffersFragment?,
        carBodyOfferRequest: CarBodyOfferRequest
    ) {
        // The request's answers are sent. directions and fragment, possibly null, are passed back
        // as given.
        compositeDisposable.add(
            dataManager.getCarBodyOffers(carBodyOfferRequest.toMap())
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<CarBodyOffersResponse>(view) {
                    override fun handleResult(result: CarBodyOffersResponse?) {
                        result?.data?.let {
                            this@CarInsurancePresenterImpl.view?.showCarBodyOffers(directions, fragment, it)
                        }
                    }
                })
        )
    }

    /**
     * The fragment that asked is handed back with the list, so the view can fill that same
     * fragment.
     */
    override fun getMyInsurances(fragment: MyInsuranceFragment) {
        compositeDisposable.add(
            dataManager.getMyInsurances()
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<MyInsurancesResponse>(view) {
                    override fun handleResult(result: MyInsurancesResponse?) {
                        result?.data?.let {
                            this@CarInsurancePresenterImpl.view?.showMyInsurances(fragment, it)
                        }
                    }
                })
        )
    }

    override fun getThirdPartyOffer(thirdPartyOfferRequest: ThirdPartyOfferRequest, directions: NavDirections?) {
        compositeDisposable.add(
            dataManager.getCarThirdPartyOffers(thirdPartyOfferRequest.toMap())
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<CarThirdPartyOffersResponse>(view) {
                    override fun handleResult(result: CarThirdPartyOffersResponse?) {
                        // The whole response goes to the view, not its data, together with the
                        // possibly null directions.
                        result?.let {
                            this@CarInsurancePresenterImpl.view?.showOfferResponse(it, directions)
                        }
                    }
                })
        )
    }

    /**
     * identifier goes as is to getBimePayment, and the full PaymentUrlResponse is passed to
     * showPaymentUrl.
     */
    override fun getPaymentUrl(identifier: String) {
        compositeDisposable.add(
            dataManager.getBimePayment(identifier)
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<PaymentUrlResponse>(view) {
                    override fun handleResult(result: PaymentUrlResponse?) {
                        result?.let {
                            this@CarInsurancePresenterImpl.view?.showPaymentUrl(it)
                        }
                    }
                })
        )
    }

    override fun uploadDocument(file: File) {
        // Builds a multipart form with one part named "file". Its filename is always "image.png"
        // and its type application/octet-stream whatever the real file is; for example, a file
        // called scan.jpg is still sent as image.png.
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart(
            "file", "image.png",
            file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
        )
        compositeDisposable.add(
            dataManager.uploadInsuranceFile(builder.build())
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<FileUploadResponse>(view) {
                    override fun handleResult(result: FileUploadResponse?) {
                        // Both data and the view must be non-null for showUploadResult to run.
                        result?.data?.let { data ->
                            this@CarInsurancePresenterImpl.view?.let {
                                it.showUploadResult(data)
                            }
                        }
                    }
                })
        )
    }

    /**
     * The city list from getBimeCities is shown as delivery options in the fragment passed in.
     */
    override fun getDeliveryOptions(deliveryOptionsFragment: DeliveryOptionsFragment) {
        compositeDisposable.add(
            dataManager.getBimeCities()
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<CitiesResponse>(view) {
                    override fun handleResult(result: CitiesResponse?) {
                        result?.data?.let {
                            this@CarInsurancePresenterImpl.view?.showDeliveryOptions(it, deliveryOptionsFragment)
                        }
                    }
                })
        )
    }

    /**
     * identifier and city go straight to getDeliveryTimes, and the returned times come back with
     * direction so the view can move on.
     */
    override fun getDeliveryTimes(identifier: String, city: String, direction: NavDirections) {
        compositeDisposable.add(
            dataManager.getDeliveryTimes(identifier, city)
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<DeliveryTimesResponse>(view) {
                    override fun handleResult(result: DeliveryTimesResponse?) {
                        result?.data?.let {
                            this@CarInsurancePresenterImpl.view?.showDeliveryTimes(it, direction)
                        }
                    }
                })
        )
    }

    /**
     * A request with extras set goes to submitCarBody, and one with extras null goes to
     * updateCarBody. Both replies are handled alike: a non-null result.transaction is sent with
     * direction to showCarBodyTransaction.
     */
    override fun initCarBody(direction: NavDirections, carBodyInitializeRequest: CarBodyInitializeRequest) {
        if (carBodyInitializeRequest.extras != null) {
            compositeDisposable.add(
                dataManager.submitCarBody(carBodyInitializeRequest.toMap())
                    .subscribeOn(schedulerProvider.io())
                    .subscribeWith(object : BaseApiObserver<CarBodyInitializeResponse>(view) {
                        override fun handleResult(result: CarBodyInitializeResponse?) {
                            result?.transaction?.let {
                                this@CarInsurancePresenterImpl.view?.showCarBodyTransaction(direction, it)
                            }
                        }
                    })
            )
        } else {
            compositeDisposable.add(
                dataManager.updateCarBody(carBodyInitializeRequest.toMap())
                    .subscribeOn(schedulerProvider.io())
                    .subscribeWith(object : BaseApiObserver<CarBodyInitializeResponse>(view) {
                        override fun handleResult(result: CarBodyInitializeResponse?) {
                            result?.transaction?.let {
                                this@CarInsurancePresenterImpl.view?.showCarBodyTransaction(direction, it)
                            }
                        }
                    })
            )
        }
    }

    override fun initThirdParty(directions: NavDirections, offerData: OfferData, thirdPartyOfferRequest: ThirdPartyOfferRequest) {
        // Wraps the original offer request with a Company built from the chosen offer's name, URL
        // name and logo. toQueryMap then flattens the whole request for submitCarThirdParty.
        val request = ThirdPartyInitializeRequest(
            thirdPartyOfferRequest,
            Company(
                offerData.getCompanyName(),
                offerData.getCompanyUrlName(),
                logo = offerData.getCompanyLogo()
            )
        )
        compositeDisposable.add(
            dataManager.submitCarThirdParty(request.toQueryMap())
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<ThirdPartyInitializeResponse>(view) {
                    override fun handleResult(result: ThirdPartyInitializeResponse?) {
                        // Only a non-null transaction from getTransaction() reaches
                        // showThirdPartyInitResult.
                        result?.getTransaction()?.let {
                            this@CarInsurancePresenterImpl.view?.showThirdPartyInitResult(it, directions)
                        }
                    }
                })
        )
    }

    override fun finalizeInsurance(directions: NavDirections, carInsuranceFinalizeRequest: CarInsuranceFinalizeRequest, forEdit: Boolean) {
        compositeDisposable.add(
            (if (forEdit) dataManager.updateCarComplete(carInsuranceFinalizeRequest.toMap()) else dataManager.completeCarInsurance(carInsuranceFinalizeRequest.toMap()))
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<CarInsuranceFinalizeResponse>(view, hideLoading = false) {
                    override fun handleResult(result: CarInsuranceFinalizeResponse?) {
                        result?.data?.let {
                            this@CarInsurancePresenterImpl.view?.showFinalizeResult(directions, it)
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        view?.hideProgress()
                    }
                })
        )
    }

    /**
     * identifier selects the invoice, and its data goes with directions to showCarInvoice.
     */
    override fun getCarInvoice(directions: NavDirections, identifier: String) {
        compositeDisposable.add(
            dataManager.getCarInsuranceInvoice(identifier)
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<CarInvoiceResponse>(view) {
                    override fun handleResult(result: CarInvoiceResponse?) {
                        result?.data?.let {
                            this@CarInsurancePresenterImpl.view?.showCarInvoice(directions, it)
                        }
                    }
                })
        )
    }


}
