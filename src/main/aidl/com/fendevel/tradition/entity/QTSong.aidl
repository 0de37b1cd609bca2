package com.fendevel.tradition.entity;

parcelable QTSong;
