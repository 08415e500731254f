package com.galmeto.base.service.config

import com.galmeto.base.bean.BootImg
import com.galmeto.base.bean.HostConfig
import com.galmeto.base.bean.UpDataModel
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Url

interface ConfigReposity {
    @GET
    fun getHostConfig(@Url url: String?): Observable<HostConfig>

    @GET("config/bootImg")
    fun getBootImg(): Observable<BootImg>

    @GET("config/update")
    fun getUpdate(): Observable<UpDataModel>
}
