package com.alletia.skotlinextensions
