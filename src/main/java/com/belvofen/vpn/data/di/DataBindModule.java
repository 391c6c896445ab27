/*
 * Tells the Hilt singleton component which concrete class to supply for each of four repository
 * interfaces, so code that injects an interface receives the matching implementation.
 */
package com.belvofen.vpn.data.di;

import com.belvofen.vpn.data.AccountRepositoryImpl;
import com.belvofen.vpn.data.PackageRepositoryImpl;
import com.belvofen.vpn.data.ProfileRepositoryImpl;
import com.belvofen.vpn.data.TimeCreditRepositoryImpl;
import com.belvofen.vpn.domain.repository.AccountRepository;
import com.belvofen.vpn.domain.repository.PackageRepository;
import com.belvofen.vpn.domain.repository.ProfileRepository;
import com.belvofen.vpn.domain.repository.TimeCreditRepository;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import javax.inject.Singleton;

@Module
@InstallIn(SingletonComponent.class)
public abstract class DataBindModule {
   @Singleton
   @Binds
   public abstract PackageRepository bindPackageRepository(PackageRepositoryImpl impl);

   @Singleton
   @Binds
   public abstract ProfileRepository bindProfileRepository(ProfileRepositoryImpl impl);

   @Singleton
   @Binds
   public abstract AccountRepository bindAccountRepository(AccountRepositoryImpl impl);

   @Singleton
   @Binds
   public abstract TimeCreditRepository bindTimeCreditRepository(TimeCreditRepositoryImpl impl);
}
